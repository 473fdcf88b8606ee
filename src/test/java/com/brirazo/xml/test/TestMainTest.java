package com.brirazo.xml.test;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The dump on the plain JVM, reading the shipped Cars.plist from the file name TestMain fixes,
 * which on Linux is a file of that literal name in the working directory.
 */
public class TestMainTest {

    @Test
    public void dumpsEveryCarOfTheShippedPlist() throws Exception {
        Path fixed = Paths.get("C:\\Users\\jdoe\\Desktop\\Cars.xml");
        Files.copy(Paths.get("src/main/assets/Cars.plist"), fixed, StandardCopyOption.REPLACE_EXISTING);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            TestMain.main(new String[0]);
        } finally {
            System.setOut(stdout);
            Files.delete(fixed);
        }
        String dump = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(dump.contains("Name.......Land Rover LR2 2012\nBG IMG.....lr212\nCategory... GettingStarted"));
        assertTrue(dump.contains("Sub Area..........Rect(150, 30 - 180, 60)"));
    }
}
