package com.dalvavel.puncta_process.process

import groovy.transform.InheritConstructors

/** Runs "Morphological Filters (3D)" with args on each stack, split -> filtered. */
@InheritConstructors
class MorphologicalFilters extends DirectoryProcessor {
    void processDirectory() {
        processDirectory(fluorescence + '/split', 'filtered') { run(it, 'Morphological Filters (3D)') }
    }
}
