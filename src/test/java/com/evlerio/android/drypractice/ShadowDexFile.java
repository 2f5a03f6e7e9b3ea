package com.evlerio.android.drypractice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * The host's part, not the app's: Robolectric has no dex, so this shadow of DexFile lists the
 * classes compiled under target/classes, where a device lists the app's dex. Sugar finds its
 * tables from these names.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final Path CLASSES = Paths.get("target", "classes");

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        try (Stream<Path> files = Files.walk(CLASSES)) {
            List<String> names = files
                    .map(p -> CLASSES.relativize(p).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
