/*
 * Measures every file of the projected folder, in name order, into one ResultsTable with one row
 * per image, and writes that table once at the end.
 */
package com.dalvavel.puncta_process.process

import groovy.transform.InheritConstructors
import ij.IJ
import ij.measure.Measurements
import ij.measure.ResultsTable
import ij.plugin.filter.Analyzer

/** Measures each image of <fluorescence>/projected as Process > Batch > Measure does, into <fluorescence>/measurements.csv. */
@InheritConstructors
class BatchMeasure extends DirectoryProcessor {
    void processDirectory() {
        def table = new ResultsTable()
        // Turns on the global Label measurement, so each row names its image.
        Analyzer.setMeasurement(Measurements.LABELS, true)
        new File(directoryRoot, fluorescence + '/projected').listFiles().sort().each {
            def imp = IJ.openImage(it.path)
            new Analyzer(imp, table).measure()
            imp.close()
        }
        table.saveAs(new File(directoryRoot, fluorescence + '/measurements.csv').path)
    }
}
