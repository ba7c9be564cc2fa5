// Stand-in for Fiji's "Morphological Filters (3D)": Ball element through ImageJ's 3-D minimum and maximum filters.
import ij.IJ
import ij.ImagePlus
import ij.Macro
import ij.plugin.Filters3D
import ij.plugin.ImageCalculator
import ij.plugin.PlugIn

class Morphological_Filters_3D implements PlugIn {
    void run(String arg) {
        def imp = IJ.getImage()
        def options = Macro.getOptions() ?: ''
        // Element is never read, so any shape runs as the Filters3D ellipsoid; Fiji's plug-in
        // honours each element it offers.
        def operation = Macro.getValue(options, 'operation', 'Erosion')
        def radii = ['x', 'y', 'z'].collect { Macro.getValue(options, it + '-radius', '1') as float }
        def filter = { ImagePlus image, int type -> new ImagePlus(image.title, Filters3D.filter(image.getStack(), type, *radii)) }
        def erode = { filter(it, Filters3D.MIN) }
        def dilate = { filter(it, Filters3D.MAX) }
        def operations = [Erosion: { erode(imp) }, Dilation: { dilate(imp) }, Opening: { dilate(erode(imp)) },
                          Closing: { erode(dilate(imp)) },
                          'White Top Hat': { new ImageCalculator().run('Subtract create stack', imp, dilate(erode(imp))) }]
        def result = operations[operation]()
        result.title = imp.shortTitle + '-' + operation
        result.show()
    }
}
