/*
 * Runs an ImageJ plugin that shows one dialog to choose a base directory, which pipeline steps to
 * run, which fluorescence channels to use, and argument strings for three of the steps, and saves
 * every choice to ImageJ preferences so the next run starts from them. run calls runPipeline,
 * which calls getOptions and does nothing further if that returns null because the dialog was
 * canceled. For each selected channel in turn, each enabled step among color split, morphological
 * filters, 3D object counting, Z projection and batch measure builds a processor for the directory
 * and channel and calls its processDirectory. The Excel summary runs once after all channels, and
 * the total duration is then logged.
 */
package com.dalvavel.puncta_process

import com.dalvavel.puncta_process.process.BatchMeasure
import com.dalvavel.puncta_process.process.ColorSplitter
import com.dalvavel.puncta_process.process.MorphologicalFilters
import com.dalvavel.puncta_process.process.SummaryExcel
import com.dalvavel.puncta_process.process.ThreeDObjectsCounter
import com.dalvavel.puncta_process.process.ZProject

import ij.IJ
import ij.Prefs
import ij.gui.GenericDialog
import ij.plugin.PlugIn

import io.github.dphiggs01.gldataframe.utils.GLLogger

import java.awt.Font

class Puncta_Process implements PlugIn {
    final String COLOR_SPLIT = "Color Split"
    final String MORPHOLOGICAL_FILTERS = "Morphological Filters"
    final String THREE_D_OC = "3D Object Counter"
    final String Z_PROJECT = "Z Project"
    final String BATCH_MEASURE = "Batch Measure"
    final String SUMMARY_EXCEL = "Summary Excel"
    /**
     * This order is shared with the order in which getOptions reads the checkboxes back and with
     * the indices 0 to 5 used in runPipeline, so reordering these labels alone would pair steps
     * with the wrong flags and arguments.
     */
    final String[] process_labels = [COLOR_SPLIT, MORPHOLOGICAL_FILTERS, THREE_D_OC, Z_PROJECT, BATCH_MEASURE, SUMMARY_EXCEL]

    void run(String arg) {
        runPipeline()
        // runPipeline also returns normally after a cancel, so this message appears in that case
        // too.
        IJ.showMessage("Poncta Process Run Completed.")
    }

    /**
     * Returns a four-element list of directory, channel names, six step flags and six argument
     * strings, or null on cancel.
     */
    def getOptions() {
        def gd = new GenericDialog("Pipeline - Image Process v1.4")
        def messageFont = new Font("Arial", Font.BOLD, 14)
        gd.addMessage(PlugInConstants.START_MESSAGE, messageFont)

        // The first time, before any root directory has been saved, this falls back to the user's
        // home directory.
        def directoryRoot = Prefs.get(PlugInConstants.ROOT_DIR_OPT, IJ.getDirectory("home"))
        gd.addDirectoryField("Base Directory", directoryRoot)

        // Get saved preferences or use default values
        def p1 =  Prefs.get(PlugInConstants.COLOR_SPLIT_OPT, true)
        def p2 =  Prefs.get(PlugInConstants.MORPHOLOGICAL_FILTERS_OPT, true)
        def p3 =  Prefs.get(PlugInConstants.THREE_D_OBJECT_COUNTER_OPT, true)
        def p4 =  Prefs.get(PlugInConstants.Z_PROJECT_OPT, true)
        def p5 =  Prefs.get(PlugInConstants.BATCH_MEASURE_OPT, true)
        def p6 =  Prefs.get(PlugInConstants.SUMMARY_EXCEL_OPT, true)

        boolean[] process_defaultValues = [p1, p2, p3, p4, p5, p6]  // Use saved values or defaults

        String[] process_headings = ["Execute Pipeline Step"]
        // 3 rows by 3 columns of checkboxes
        gd.addCheckboxGroup(3, 3, process_labels, process_defaultValues, process_headings)

        String[] fluorescence_labels = ["488", "561"]
        def f1 = Prefs.get(PlugInConstants.FLUORESCENCE_488_OPT, true)
        def f2 = Prefs.get(PlugInConstants.FLUORESCENCE_561_OPT, true)
        boolean[] fluorescence_defaultValues = [f1, f2]

        String[] fluorescence_headings = ["Use Fluorescence"]
        // 1 row by 2 columns of checkboxes
        gd.addCheckboxGroup(1, 2, fluorescence_labels, fluorescence_defaultValues, fluorescence_headings)

        gd.addMessage("")  // Line break

        // Use saved preferences for argument fields
        def morphologicalFiltersArgs = Prefs.get(PlugInConstants.MORPHOLOGICAL_FILTERS_ARGS, PlugInConstants.MORPHOLOGICAL_FILTERS_DFLT)
        def threeDObjectsCounterArgs = Prefs.get(PlugInConstants.THREE_D_OBJECT_COUNTER_ARGS, PlugInConstants.THREE_D_OBJECT_COUNTER_DFLT)
        def zProjectArgs = Prefs.get(PlugInConstants.Z_PROJECT_ARGS, PlugInConstants.Z_PROJECT_DFLT)
        
        gd.addStringField("Morphological Filters args:", morphologicalFiltersArgs, 80)
        gd.addStringField("3D Objects Counter    args:", threeDObjectsCounterArgs, 80)
        gd.addStringField("Z Project .  .  .  .  .  .  . args:", zProjectArgs, 80)

        gd.showDialog()
        // On cancel, the method returns before any Prefs.set call, so the previous preferences
        // stay as they were.
        if (gd.wasCanceled()) {
            println("User canceled dialog!")
            return null
        }
        // GenericDialog returns fields of each kind in the order they were added, so the directory
        // field is the first string and must be read before the three argument strings.
        directoryRoot = gd.getNextString()
        Prefs.set(PlugInConstants.ROOT_DIR_OPT, directoryRoot)

        // Holds six Booleans indexed like process_labels; for example, index 3 is Z Project.
        def processValues = []
        processValues << gd.getNextBoolean()
        processValues << gd.getNextBoolean()
        processValues << gd.getNextBoolean()
        processValues << gd.getNextBoolean()
        processValues << gd.getNextBoolean()
        processValues << gd.getNextBoolean()
        Prefs.set(PlugInConstants.COLOR_SPLIT_OPT, processValues[0])
        Prefs.set(PlugInConstants.MORPHOLOGICAL_FILTERS_OPT, processValues[1])
        Prefs.set(PlugInConstants.THREE_D_OBJECT_COUNTER_OPT, processValues[2])
        Prefs.set(PlugInConstants.Z_PROJECT_OPT, processValues[3])
        Prefs.set(PlugInConstants.BATCH_MEASURE_OPT, processValues[4])
        Prefs.set(PlugInConstants.SUMMARY_EXCEL_OPT, processValues[5])

        // Only checked channels are added, with 488 before 561; if neither is checked, the list is
        // empty and the per-channel loop in runPipeline runs zero times.
        def fluorescences = []

        def select488 = gd.getNextBoolean()
        def select561 = gd.getNextBoolean()
        if (select488) {
            fluorescences << "488"
        }
         if (select561) {
             fluorescences << "561"
        }

        Prefs.set(PlugInConstants.FLUORESCENCE_488_OPT, select488)
        Prefs.set(PlugInConstants.FLUORESCENCE_561_OPT, select561)
    
        // Padded with "None" at indices 0, 4 and 5 so that it lines up with process_labels; only
        // the three middle entries come from the dialog.
        def processArgs = []
        processArgs << "None"
        processArgs << gd.getNextString()
        processArgs << gd.getNextString()
        processArgs << gd.getNextString()
        processArgs << "None"
        processArgs << "None"
        Prefs.set(PlugInConstants.MORPHOLOGICAL_FILTERS_ARGS, processArgs[1])
        Prefs.set(PlugInConstants.THREE_D_OBJECT_COUNTER_ARGS, processArgs[2])
        Prefs.set(PlugInConstants.Z_PROJECT_ARGS, processArgs[3])
        
        // Writes the values set above to the preferences file so that they persist after ImageJ
        // restarts.
        Prefs.savePreferences()
        // Return the values from the dialog
        return [directoryRoot, fluorescences, processValues, processArgs]
    }

    def runPipeline() {
        def options = getOptions()
        if (options != null){
            // The destructuring relies on the four-element order returned by getOptions.
            def (directoryRoot, fluorescences, processValues, processArgs) =  options
            
            // Two loggers are fetched by name together with the directory root; only the debug
            // logger is raised to DEBUG level.
            def debugLogger = GLLogger.getLogger('debug', directoryRoot)
            debugLogger.setLevel(GLLogger.LogLevel.DEBUG)
            def logger = GLLogger.getLogger('log', directoryRoot)
            def startTime = new Date()

            logger.log("Started at: " + startTime.format('yyyy-MM-dd_HH:mm:ss') + "  | In Dir: " + directoryRoot)
            def groovyVersion = GroovySystem.version
            logger.log("Groovy " + ' ' * 26 + "| Version: " + groovyVersion)
            // Every enabled step finishes for 488 before any step starts for 561, and within a
            // channel the steps run in the fixed order below.
            fluorescences.each { fluorescence -> 
                
                // Index of a step label in process_labels
                def of = { label -> process_labels.findIndexOf { it == label } } 

                // Color split receives only the directory and the channel, with no argument
                // string.
                if (processValues[of(COLOR_SPLIT) ]){
                    def colorSplitter = new ColorSplitter(directoryRoot, fluorescence)
                    logger.log("Color Splitter", "Called on fluorescence: " + fluorescence)
                    colorSplitter.processDirectory()
                }
                // From here on the steps are indexed directly; 1 to 4 correspond to the labels at
                // those positions in process_labels.
                if (processValues[1]){
                    def args = processArgs[1]
                    def morphologicalFilters = new MorphologicalFilters(directoryRoot, fluorescence, args)
                    logger.log("Morphological Filters", "Called on fluorescence: " + fluorescence)
                    logger.log("Morphological Filters", "Called with arguments:  " + args)
                    morphologicalFilters.processDirectory()
                }
                if (processValues[2]) {
                    def args = processArgs[2]
                    def threeDObjectsCounter = new ThreeDObjectsCounter(directoryRoot, fluorescence, args)
                    logger.log("3D Object Counter", "Called on fluorescence: " + fluorescence)
                    logger.log("3d Object Counter", "Called with arguments:  " + args)
                    threeDObjectsCounter.processDirectory()
                }
                if (processValues[3]) {
                    def args = processArgs[3]
                    def zProject = new ZProject(directoryRoot, fluorescence, args)
                    logger.log("Z Projection", "Called on fluorescence: " + fluorescence)
                    logger.log("Z Projection", "Called with arguments:  " + args)
                    zProject.processDirectory()
                }
                if (processValues[4]) {
                    def batchMeasure = new BatchMeasure(directoryRoot, fluorescence)
                    logger.log("Batch Measure", "Called on fluorescence: " + fluorescence)
                    batchMeasure.processDirectory()
                }
            }
            // Runs once, outside the channel loop, after every selected channel is done, and it
            // runs even when no channel was selected.
            if (processValues[5]) {
                def summaryExcel = new SummaryExcel(directoryRoot) 
                logger.log("Excel Summary", "Will Process all available fluorescence")
                summaryExcel.processDirectory()
            }
            def endTime = new Date()
            // Logs the elapsed time between the recorded start and this end time.
            logger.logDuration(startTime, endTime)
        }
    }
}
