package cn.domob.android.ads.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** The banner colour holder: background made opaque, text colour kept as given, the colour list. */
public class ColourHolderTest {

    @Test
    public void coloursAreHeldAsSetAndTheListGrows() {
        a colours = new a();
        assertEquals(0xFFFFFFFF, (int) colours.a());
        assertEquals(0xFF000000, (int) colours.b());
        assertFalse(colours.c() || colours.d());

        // Alpha 0x00 is given here, and the assert below expects it to read back as 0xFF.
        colours.a(0x00336699);
        colours.b(0x80112233);
        // The casts sign-extend the literals, so 0xFF336699 becomes a negative long.
        assertEquals((long) 0xFF336699, colours.a());
        assertEquals((long) 0x80112233, colours.b());
        assertTrue(colours.c() && colours.d());

        colours.a(new int[] {1, 2});
        colours.a(new int[] {3});
        assertEquals(Arrays.asList(1, 2, 3), colours.e());
    }
}
