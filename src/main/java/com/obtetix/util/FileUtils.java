package com.obtetix.util;

/**
 * The type File utils.
 */
public class FileUtils {
}
