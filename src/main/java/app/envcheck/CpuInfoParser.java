package app.envcheck;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * cpuinfo 解析器
 */
public abstract class CpuInfoParser {


    @FunctionalInterface
    public interface LineParser {
        Pair parse(String line);
    }



    /**
     * Returns a key-to-value map of /proc/cpuinfo, or null only when the file cannot be opened.
     * parseStream closes the stream.
     */
    public static Map readCpuInfo() {
        try {
            FileInputStream open = new FileInputStream("/proc/cpuinfo");
            return parseStream(open, s -> {
                return parseLine(s);
            });
        } catch (IOException e) {
            EnvLogger.error(e.toString());
        }
        return null;
    }




    /**
     * The string is split at the first colon only, so values containing colons stay whole.
     * "processor\t: 0" gives ("processor", "0"). Lines without a colon, such as blank separators,
     * return null and are skipped.
     */
    public static Pair parseLine(String line) {
        String[] parts = line.split(":", 2);
        if (parts.length < 2) {
            return null;
        }
        return new Pair<>(parts[0].trim(), parts[1].trim());
    }

    /**
     * 解析流数据
     *
     * @param stream 数据流
     * @param parser 解析器
     *
     * @return Map
     */
    public static Map parseStream(InputStream stream, LineParser parser) {
        // Keys repeat once per CPU block, and the HashMap keeps the last value read. After a read
        // error, the lines parsed so far are still returned.
        Map result = new HashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                Pair parsedLine = parser.parse(line);
                if (parsedLine != null) {
                    result.put(parsedLine.first, parsedLine.second);
                }
            }
        } catch (Exception e) {
            EnvLogger.error(e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    EnvLogger.error(e.toString());
                }
            }
        }
        return result;
    }
}
