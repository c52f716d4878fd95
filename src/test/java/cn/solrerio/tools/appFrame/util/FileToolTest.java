package cn.solrerio.tools.appFrame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.solrerio.tools.appFrame.App;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FileTool: unzip, split and join, asset copy, stream to file. */
@RunWith(RobolectricTestRunner.class)
public class FileToolTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String zip(String... namesAndTexts) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                z.putNextEntry(new ZipEntry(namesAndTexts[i]));
                z.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return f.getPath();
    }

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipWritesEntriesInsideTheTargetOnly() throws Exception {
        String out = tmp.getRoot() + "/out/";
        assertTrue(FileTool.Ectract(zip("dir/", "", "dir/a.txt", "A", "b.txt", "B"), out));
        assertEquals("A", text(new File(out, "dir/a.txt")));
        assertEquals("B", text(new File(out, "b.txt")));

        assertFalse(FileTool.Ectract(zip("../evil.txt", "E"), tmp.getRoot() + "/out2/"));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(FileTool.Ectract(tmp.getRoot() + "/missing.zip", out));
    }

    @Test
    public void splitPartsJoinBackToTheSameFile() throws Exception {
        File f = tmp.newFile("data.bin");
        byte[] data = "0123456789".getBytes(StandardCharsets.US_ASCII);
        Files.write(f.toPath(), data);
        FileTool.segmentation(f.getPath(), 3);
        assertEquals("012", text(new File(f.getPath() + "_1")));
        assertEquals("345", text(new File(f.getPath() + "_2")));
        assertEquals("6789", text(new File(f.getPath() + "_3")));
        assertTrue(f.delete());
        assertTrue(FileTool.reorganization(f.getPath(), 3));
        assertArrayEquals(data, Files.readAllBytes(f.toPath()));
        assertFalse(FileTool.reorganization(f.getPath(), 4));
    }

    @Test
    public void assetsAndStreamsAreWrittenToFiles() throws Exception {
        App app = App.getApp();
        String dir = tmp.getRoot() + "/assets/";
        assertTrue(FileTool.copyFileFromAssets(app, "upflag.png", dir, null));
        assertTrue(FileTool.copyFileFromAssets(app, "upflag.png", dir, "up.png"));
        byte[] asset;
        try (InputStream in = app.getAssets().open("upflag.png")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, Files.readAllBytes(new File(dir, "upflag.png").toPath()));
        assertArrayEquals(asset, Files.readAllBytes(new File(dir, "up.png").toPath()));

        File target = new File(tmp.getRoot(), "new/stream.txt");
        assertTrue(FileTool.turnInputStream2File(new ByteArrayInputStream("first".getBytes()), target.getPath()));
        assertTrue(FileTool.turnInputStream2File(new ByteArrayInputStream("2nd".getBytes()), target.getPath()));
        assertEquals("2nd", text(target));
        assertFalse(FileTool.turnInputStream2File(new ByteArrayInputStream("x".getBytes()), tmp.getRoot().getPath()));
    }
}
