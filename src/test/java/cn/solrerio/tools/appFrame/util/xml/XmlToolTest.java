package cn.solrerio.tools.appFrame.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/** XmlTool's three levels: all attributes in one map, second-level elements as a list, and by tag. */
@RunWith(RobolectricTestRunner.class)
public class XmlToolTest {

    private static InputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void theThreeLevelsReadAttributesAsTheirNamesSay() throws Exception {
        assertEquals(map("a", "3", "b", "2", "c", "x y"),
                XmlTool.phraseLv1XmlInputStrem2Object(xml("<config a=\"1\" c=\"x y\"><item b=\"2\" a=\"3\"/></config>")));

        String two = "<?xml version=\"1.0\" encoding=\"utf-8\"?><r n=\"root\"><m id=\"1\" t=\"x\"><sub id=\"9\"/></m>"
                + "<v code=\"3\"/><m id=\"2\"/><v code=\"4\"/></r>";
        assertEquals(Arrays.asList(map("id", "1", "t", "x"), map("code", "3"), map("id", "2"), map("code", "4")),
                XmlTool.phraseLv21XmlInputStrem2Object(xml(two)));
        HashMap byTag = XmlTool.phraseLv22XmlInputStrem2Object(xml(two));
        assertEquals(map("m", "", "v", "").keySet(), byTag.keySet());
        assertEquals(map("id", "2"), byTag.get("m"));
        assertEquals(map("code", "4"), byTag.get("v"));
    }

    @Test
    public void noStreamGivesNullAndBrokenXmlIsThrown() throws Exception {
        assertNull(XmlTool.phraseLv1XmlInputStrem2Object(null));
        assertNull(XmlTool.phraseLv21XmlInputStrem2Object(null));
        assertNull(XmlTool.phraseLv22XmlInputStrem2Object(null));
        try {
            XmlTool.phraseLv21XmlInputStrem2Object(xml("<r><m id=\"1\"></r>"));
            fail("broken xml parsed");
        } catch (SAXException expected) {
        }
    }
}
