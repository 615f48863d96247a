/*
 * Reads CPU facts from Linux kernel files: the clock frequencies of cpu0 from its cpufreq folder,
 * and a processor name from /proc/cpuinfo. Each method returns a String and catches read failures
 * itself. A frequency that can't be read comes back as "0", so a caller that parses it as a number
 * gets 0. A name that can't be found comes back as an empty string.
 */
package com.game.analyze;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuManager {
    /**
     * Folder prefix that the three frequency getters join with a file name.
     */
    private static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    // First line of a file, or "0" where it can't be read
    private static String readLine(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            reader.close();
            // An empty file makes readLine return null, which also maps to "0"; trim drops
            // surrounding whitespace such as a trailing newline.
            return line == null ? "0" : line.trim();
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getMaxCpuFreq() {
        return readLine(CPUFREQ + "cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readLine(CPUFREQ + "cpuinfo_min_freq");
    }

    public static String getCurCpuFreq() {
        return readLine(CPUFREQ + "scaling_cur_freq");
    }

    public static String getCpuName() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 splits at the first colon only, so a value that itself holds
                // colons stays whole; a line with no colon gives one element and fails the length
                // check below.
                String[] pair = line.split(":", 2);
                String key = pair[0].trim();
                // The first line whose key is one of the three names wins, e.g. "model name : X"
                // gives "X".
                if (pair.length == 2 && (key.equals("model name") || key.equals("Processor") || key.equals("Hardware"))) {
                    reader.close();
                    return pair[1].trim();
                }
            }
            reader.close();
        } catch (Exception e) {
        }
        // Reached when no line matches or reading fails.
        return "";
    }
}
