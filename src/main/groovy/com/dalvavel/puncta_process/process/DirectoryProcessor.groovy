/*
 * Gives the per-image steps their shared loop: processDirectory passes each .tif of the input
 * folder, in name order, to a closure and saves the result under the same name, and run lets that
 * closure call an ImageJ command with the stored args.
 */
package com.dalvavel.puncta_process.process

import ij.IJ
import ij.ImagePlus
import ij.macro.Interpreter

/** Runs a step in batch mode on each .tif of input and saves the result under its name in <fluorescence>/<output>. */
class DirectoryProcessor {
    String directoryRoot, fluorescence, args

    DirectoryProcessor(String directoryRoot, String fluorescence, String args = null) {
        this.directoryRoot = directoryRoot
        this.fluorescence = fluorescence
        this.args = args
    }

    void processDirectory(String input, String output, Closure<ImagePlus> step) {
        def outputDir = new File(directoryRoot, fluorescence + '/' + output)
        outputDir.mkdirs()
        def batchMode = Interpreter.batchMode
        // Batch mode keeps commands from opening windows and lets run take their output from
        // lastBatchModeImage; the previous value is put back after the loop.
        Interpreter.batchMode = true
        new File(directoryRoot, input).listFiles().findAll { it.name.endsWith('.tif') }.sort().each { file ->
            def imp = IJ.openImage(file.path)
            def result = step(imp)
            IJ.saveAsTiff(result, new File(outputDir, file.name).path)
            result.close()
            imp.close()
        }
        Interpreter.batchMode = batchMode
    }

    ImagePlus run(ImagePlus imp, String command) {
        IJ.run(imp, command, args)
        Interpreter.lastBatchModeImage
    }
}
