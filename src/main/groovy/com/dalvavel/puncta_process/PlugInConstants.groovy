/*
 * Holds the plug-in's fixed strings: a prompt, the Prefs keys under which each step choice,
 * fluorescence choice and argument string is kept, and the default arguments of the three ImageJ
 * commands that take options.
 */
package com.dalvavel.puncta_process

class PlugInConstants {
    static final String START_MESSAGE = 'Choose the base directory, the pipeline steps and the fluorescences.'
    static final String ROOT_DIR_OPT = 'puncta.rootDir'
    static final String COLOR_SPLIT_OPT = 'puncta.colorSplit'
    static final String MORPHOLOGICAL_FILTERS_OPT = 'puncta.morphologicalFilters'
    static final String THREE_D_OBJECT_COUNTER_OPT = 'puncta.threeDObjectCounter'
    static final String Z_PROJECT_OPT = 'puncta.zProject'
    static final String BATCH_MEASURE_OPT = 'puncta.batchMeasure'
    static final String SUMMARY_EXCEL_OPT = 'puncta.summaryExcel'
    static final String FLUORESCENCE_488_OPT = 'puncta.488'
    static final String FLUORESCENCE_561_OPT = 'puncta.561'
    static final String MORPHOLOGICAL_FILTERS_ARGS = 'puncta.morphologicalFiltersArgs'
    static final String THREE_D_OBJECT_COUNTER_ARGS = 'puncta.threeDObjectCounterArgs'
    static final String Z_PROJECT_ARGS = 'puncta.zProjectArgs'
    /**
     * Each default has the macro options form key=value, with brackets around values that contain
     * spaces.
     */
    static final String MORPHOLOGICAL_FILTERS_DFLT = 'operation=[White Top Hat] element=Ball x-radius=3 y-radius=3 z-radius=1'
    static final String THREE_D_OBJECT_COUNTER_DFLT = 'threshold=100 min.=4 max.=1000 objects'
    static final String Z_PROJECT_DFLT = 'projection=[Max Intensity]'
}
