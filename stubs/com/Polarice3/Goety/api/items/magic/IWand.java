// Stand-in for Goety's IWand (stubs/): marks an item as a wand that casts with a focus.
package com.Polarice3.Goety.api.items.magic;

public interface IWand {}
