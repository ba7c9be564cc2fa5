/*
 * Runs the whole plug-in through macro options on tiny synthetic stacks in a temporary folder and
 * checks the files each step leaves. Each test seeds only the folder its step reads, so the steps
 * are checked one at a time. The first test also checks the saved Prefs and the log.
 */
package com.dalvavel.puncta_process

import ij.IJ
import ij.ImagePlus
import ij.ImageStack
import ij.Macro
import ij.Prefs
import ij.measure.ResultsTable
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

// Runs the plug-in as a macro does; needs a display (xvfb-run).
class Puncta_ProcessTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    String run(String options) {
        def base = folder.root.path
        // ImageJ passes macro options only to threads whose name begins with Run$, so this rename
        // lets the options reach the plug-in's dialog.
        Thread.currentThread().name = 'Run$_test'
        Macro.setOptions("base=[$base] " + options)
        new Puncta_Process().run('')
        base
    }

    static ImagePlus stack(int size, int slices, Closure<Number> value) {
        def stack = ImageStack.create(size, size, slices, 8)
        slices.times { z -> size.times { y -> size.times { x -> stack.setVoxel(x, y, z, value(x, y, z)) } } }
        new ImagePlus('s', stack)
    }

    void save(ImagePlus imp, String path) {
        new File(folder.root, path).parentFile.mkdirs()
        IJ.saveAsTiff(imp, new File(folder.root, path).path)
    }

    ImageStack open(String path) {
        IJ.openImage(new File(folder.root, path).path).getStack()
    }

    @Test
    void choicesAreSavedAndReadBackAndTheRunIsLogged() {
        // Each Prefs.get default is the opposite of the expected value, so an assert fails if the
        // key was never saved.
        def base = run('561 morphological_0=[operation=Erosion]')
        assert Prefs.get(PlugInConstants.ROOT_DIR_OPT, '') == base
        assert !Prefs.get(PlugInConstants.COLOR_SPLIT_OPT, true) && !Prefs.get(PlugInConstants.FLUORESCENCE_488_OPT, true)
        assert Prefs.get(PlugInConstants.FLUORESCENCE_561_OPT, false)
        // An empty run must keep the earlier morphological args and leave the Z project args at
        // their default.
        run('')
        assert Prefs.get(PlugInConstants.MORPHOLOGICAL_FILTERS_ARGS, '') == 'operation=Erosion'
        assert Prefs.get(PlugInConstants.Z_PROJECT_ARGS, '') == PlugInConstants.Z_PROJECT_DFLT
        // The asserts expect each tag to be padded to 33 characters before '| ': 'Groovy' plus 27
        // spaces, and 'Duration' plus 25.
        def log = new File(base, 'log.txt').readLines()
        assert log[0].startsWith('Started at: ') && log[0].endsWith('| In Dir: ' + base)
        assert log[1] == 'Groovy' + ' ' * 27 + '| Version: ' + GroovySystem.version
        assert log[2] ==~ /Duration {25}\| [\d.]+ seconds/
    }

    @Test
    void colorSplitKeepsChannelOneFor488AndTwoFor561() {
        // Slices alternate 10, 20, 10, 20; as 2 channels by 2 slices they interleave, so channel 1
        // holds the 10s and channel 2 the 20s.
        def imp = stack(8, 4) { x, y, z -> z % 2 ? 20 : 10 }
        imp.setDimensions(2, 2, 1)
        save(imp, 'a.tif')
        run('color 488 561')
        assert open('488/split/a.tif').with { size == 2 && getVoxel(1, 1, 1) == 10 }
        assert open('561/split/a.tif').with { size == 2 && getVoxel(1, 1, 1) == 20 }
    }

    @Test
    void morphologicalFiltersRunTheOperation() {
        // A 3×3×2 block of 200 on a background of 20: the top hat should leave 200 - 20 = 180
        // inside the block and 0 elsewhere.
        save(stack(16, 6) { x, y, z -> x in 6..8 && y in 6..8 && z in 2..3 ? 200 : 20 }, '488/split/a.tif')
        run('morphological 488 morphological_0=[' + PlugInConstants.MORPHOLOGICAL_FILTERS_DFLT + ']')
        assert open('488/filtered/a.tif').with { getVoxel(7, 7, 2) == 180 && getVoxel(7, 7, 4) == 0 && getVoxel(0, 0, 0) == 0 }
    }

    @Test
    void objectsCounterMapsTheSpotsAboveMinimumSize() {
        def spot = { x, y, z, int at -> x in at..at + 2 && y in at..at + 2 && z in at - 1..at }
        save(stack(16, 6) { x, y, z -> spot(x, y, z, 2) || spot(x, y, z, 5) || [x, y, z] == [14, 2, 0] ? 180 : 0 }, '488/filtered/a.tif')
        run('3d 488 3d_0=[' + PlugInConstants.THREE_D_OBJECT_COUNTER_DFLT + ']')
        def map = open('488/objects/a.tif')
        def counts = (0..<16 * 16 * 6).countBy { map.getVoxel(it % 16, it.intdiv(16) % 16, it.intdiv(256)) as int }
        // The two 18-voxel blocks never touch, so they get labels 1 and 2, while the lone voxel at
        // (14, 2, 0) is under min.=4 and stays 0.
        assert counts == [0: 16 * 16 * 6 - 36, 1: 18, 2: 18]
    }

    @Test
    void zProjectMakesTheMaximumProjection() {
        save(stack(8, 3) { x, y, z -> 10 * (z + 1) }, '488/objects/a.tif')
        run('z 488 z_0=[projection=[Max Intensity]]')
        assert open('488/projected/a.tif').with { size == 1 && getVoxel(3, 3, 0) == 30 }
    }

    @Test
    void batchMeasureWritesOneRowPerImage() {
        // Rows follow sorted file names, so row 1 is b.tif with a mean of 30.
        save(stack(8, 1) { x, y, z -> 10 }, '488/projected/a.tif')
        save(stack(8, 1) { x, y, z -> 30 }, '488/projected/b.tif')
        def table = ResultsTable.open(run('batch 488') + '/488/measurements.csv')
        assert table.size() == 2 && table.getStringValue('Label', 1) == 'b.tif' && table.getValue('Mean', 1) == 30
    }

    @Test
    void summaryExcelHasOneSheetPerFluorescence() {
        ['488': 10, '561': 30].each { fluorescence, mean ->
            new File(folder.newFolder(fluorescence), 'measurements.csv').text = ' ,Label,Mean\n1,a.tif,' + mean + '\n'
        }
        def workbook = new XSSFWorkbook(run('summary') + '/summary.xlsx')
        assert workbook*.sheetName == ['488', '561']
        assert workbook.getSheet('561').getRow(1).with { getCell(1).stringCellValue == 'a.tif' && getCell(2).numericCellValue == 30 }
    }
}
