// Stand-in for Fiji's "3D Objects Counter": 26-connected objects of voxels above threshold, shown as an objects map.
import ij.IJ
import ij.ImagePlus
import ij.ImageStack
import ij.Macro
import ij.plugin.PlugIn

class Objects_Counter_3D implements PlugIn {
    void run(String arg) {
        def imp = IJ.getImage()
        def options = Macro.getOptions() ?: ''
        def threshold = Macro.getValue(options, 'threshold', '128') as double
        def min = Macro.getValue(options, 'min.', '10') as int
        def max = Macro.getValue(options, 'max.', '' + Integer.MAX_VALUE) as int
        int w = imp.width, h = imp.height, d = imp.stackSize
        def stack = imp.getStack()
        def inside = (0..<w * h * d).collect { stack.getVoxel(it % w, it.intdiv(w) % h, it.intdiv(w * h)) > threshold }
        def seen = new boolean[inside.size()]
        def map = ImageStack.create(w, h, d, 16)
        int count = 0
        inside.eachWithIndex { boolean start, int s ->
            if (!start || seen[s]) return
            def object = [s]
            seen[s] = true
            for (int k = 0; k < object.size(); k++) {
                int x = object[k] % w, y = object[k].intdiv(w) % h, z = object[k].intdiv(w * h)
                for (nz in z - 1..z + 1) for (ny in y - 1..y + 1) for (nx in x - 1..x + 1) {
                    int j = (nz * h + ny) * w + nx
                    if (nx in 0..<w && ny in 0..<h && nz in 0..<d && inside[j] && !seen[j]) {
                        seen[j] = true
                        object << j
                    }
                }
            }
            if (object.size() in min..max) {
                count++
                object.each { map.setVoxel(it % w, it.intdiv(w) % h, it.intdiv(w * h), count) }
            }
        }
        // Only the objects map can be shown here, and statistics, summary and other output options
        // are ignored, unlike Fiji's counter, which can also fill result tables.
        if (options =~ /\bobjects\b/) {
            new ImagePlus('Objects map of ' + imp.title, map).show()
        }
    }
}
