// Stand-in for the gldataframe library's GLLogger (not on Maven Central): appends lines to <directory>/<name>.txt.
package io.github.dphiggs01.gldataframe.utils

class GLLogger {
    enum LogLevel { DEBUG }

    LogLevel level
    File file

    static GLLogger getLogger(String name, String directory) {
        new GLLogger(file: new File(directory, name + '.txt'))
    }

    void log(String message) {
        file << message + '\n'
    }

    void log(String tag, String message) {
        log(tag.padRight(33) + '| ' + message)
    }

    void logDuration(Date start, Date end) {
        log('Duration', (end.time - start.time) / 1000 + ' seconds')
    }
}
