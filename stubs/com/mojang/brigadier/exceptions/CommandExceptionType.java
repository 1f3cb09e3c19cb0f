// Stand-in for Brigadier's CommandExceptionType (stubs/): marker for the kinds of syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
