package com.dalvavel.puncta_process.process

import groovy.transform.InheritConstructors

/** Runs "Z Project..." with args on each stack, objects -> projected. */
@InheritConstructors
class ZProject extends DirectoryProcessor {
    void processDirectory() {
        processDirectory(fluorescence + '/objects', 'projected') { run(it, 'Z Project...') }
    }
}
