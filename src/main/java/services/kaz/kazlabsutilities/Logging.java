/*
 * Sends each message to the SLF4J logger from LogUtils, wrapped in the colour constants and banner
 * strings, and appends a plain timestamped copy to logs/kazlabs.log. The three public methods
 * differ only in console layout, logger level and the tag written to the file, and every file
 * write goes through the synchronized appendToLogFile. The logs directory is created when the
 * class loads, relative to the working directory.
 */
package services.kaz.kazlabsutilities;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;

public class Logging {

    private static final boolean VERBOSE = true;
    private static final String RESET = "\u001B[0m";
    private static final String RED = "\u001B[31m";
    private static final String GREEN = "\u001B[32m";
    private static final String YELLOW = "\u001B[33m";
    private static final String BLUE = "\u001B[34m";
    public static final String ConsolePrefix = "\n\n" + BLUE + "====== @ KazLabs ==================================" + RESET + "\n";
    public static final String ConsoleSuffix = "\n" + BLUE + "===================================================" + RESET + "\n\n";
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String LOG_FILE_PATH = "logs/kazlabs.log";
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized
     * appendToLogFile, which serialises callers from the game, audio and fade threads.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        createLogDirectory();
    }

    private static void createLogDirectory() {
        File logDir = new File("logs");
        if (!logDir.exists()) {
            // mkdir creates a single level, which is enough for the relative logs folder.
            logDir.mkdir();
        }
    }

    /**
     * Opens the file in append mode on every call, so each line is written and closed at once; a
     * failed write is reported only to the console logger.
     */
    private static synchronized void appendToLogFile(String message) {
        try (FileWriter fw = new FileWriter(LOG_FILE_PATH, true);
                PrintWriter pw = new PrintWriter(fw)) {
            pw.println(DATE_FORMAT.format(new Date()) + " - " + message);
        } catch (IOException e) {
            LOGGER.error("Failed to write to log file", e);
        }
    }

    public static void logVerbose(String message, String modname) {
        // Always log verbose messages
        LOGGER.info(GREEN + "[KazLabs] [Utilities] " + RESET + ConsolePrefix + YELLOW + message + RESET + ConsoleSuffix);
        // The file copy leaves out the colour codes and banners, e.g. "[utilities] [INFO] Audio
        // thread started." after the timestamp.
        appendToLogFile("[" + modname + "] [INFO] " + message);
    }

    public static void logError(Exception e, String modname) {
        // getMessage may be null, which gives "Error: null"; the console logger still gets the
        // exception with its stack trace, but only this line reaches the file.
        String errorMessage = "Error: " + e.getMessage();
        LOGGER.error("\n\n" + RED + "======== Kazlabs :: ERROR ======================================================" + RESET + "\n\n" + errorMessage + "\n\n" + RED + "========= © Kazlabs ========================================================" + RESET + "\n\n", e);
        appendToLogFile("[" + modname + "] [ERROR] " + errorMessage);
    }

    public static void logDebug(String message, String modname) {

        // Logged at info level, not debug, with a one-line layout instead of the banners.
        LOGGER.info(YELLOW + "[KazLabs] [Utilities] " + RESET + BLUE + message + RESET);
        appendToLogFile("[" + modname + "] [DEBUG] " + message);
    }
}
