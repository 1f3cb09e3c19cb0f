// Stand-in for Goety's RitualRecipe (stubs/): the class of Goety's ritual recipes; with the id
// goety:ritual it makes the recipe type of Goety's ritual category in JEI.
package com.Polarice3.Goety.common.crafting;

public class RitualRecipe {
}
