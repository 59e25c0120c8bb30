// Stand-in for the Bukkit API's ChatColor: only the translation of alternate colour codes.
package org.bukkit;

public enum ChatColor {
    ;

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
