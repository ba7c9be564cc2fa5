package com.dalvavel.puncta_process.process

import groovy.transform.InheritConstructors

/** Runs "3D Objects Counter" with args on each stack and keeps its objects map, filtered -> objects. */
@InheritConstructors
class ThreeDObjectsCounter extends DirectoryProcessor {
    void processDirectory() {
        processDirectory(fluorescence + '/filtered', 'objects') { run(it, '3D Objects Counter') }
    }
}
