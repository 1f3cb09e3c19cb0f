// Stand-in for Brigadier's Message (stubs/): a text that command errors and suggestions carry.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
