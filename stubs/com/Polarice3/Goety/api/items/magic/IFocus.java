// Stand-in for Goety's IFocus (stubs/): marks an item as a focus a wand can hold.
package com.Polarice3.Goety.api.items.magic;

public interface IFocus {}
