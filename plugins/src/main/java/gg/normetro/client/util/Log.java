package gg.normetro.client.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static wrappers so every caller logs through one SLF4J logger named after Log.
 */
public final class Log {
    private static final Logger LOGGER = LoggerFactory.getLogger(Log.class);

    private Log() {
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void error(String message) {
        LOGGER.error(message);
    }
}
