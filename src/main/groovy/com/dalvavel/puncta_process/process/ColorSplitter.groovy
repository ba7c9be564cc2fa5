package com.dalvavel.puncta_process.process

import groovy.transform.InheritConstructors
import ij.plugin.ChannelSplitter

/** Keeps channel 1 (488) or 2 (561) of each stack of the base folder, in <fluorescence>/split. */
@InheritConstructors
class ColorSplitter extends DirectoryProcessor {
    void processDirectory() {
        processDirectory('', 'split') { ChannelSplitter.split(it)[fluorescence == '488' ? 0 : 1] }
    }
}
