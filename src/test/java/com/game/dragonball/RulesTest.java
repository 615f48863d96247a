/*
 * Checks the width filter and the cpufreq reader against values worked out directly.
 */
package com.game.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import com.game.analyze.CpuManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void filterCountsChineseAsTwoAndKeepsWhatIsThere() {
        AdnNameLengthFilter filter = new AdnNameLengthFilter();
        filter.setMaxLen(6);
        // Width 2+1+1+1 = 5 for 龙abc.
        SpannedString dest = new SpannedString("龙abc");
        // Appending d gives 5+1 = 6, not over 6, so null accepts it; 珠 would make 7 and comes back
        // as "", which drops it.
        assertNull(filter.filter("d", 0, 1, dest, 4, 4));
        assertEquals("", filter.filter("珠", 0, 1, dest, 4, 4).toString());
        // Replacing a: the kept text is 4 wide, and 4 plus 2 for 珠 is exactly 6.
        assertNull(filter.filter("珠", 0, 1, dest, 1, 2));
        filter.setMaxLen(2);
        // Text already over the cap stays as it is; only new input is refused.
        assertEquals("", filter.filter("x", 0, 1, dest, 4, 4).toString());
    }

    @Test
    public void cpuFrequencyIsZeroWithoutCpufreq() throws Exception {
        File max = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // The expected value is read the same way, so the test holds with or without a cpufreq
        // folder on the host.
        assertEquals(max.canRead() ? new String(Files.readAllBytes(max.toPath())).trim() : "0", CpuManager.getMaxCpuFreq());
    }
}
