package com.core.dream_sakura.enums;

/** Kinds of harm a curio can make its wearer immune to (IDamageImmunity). */
public enum DamageType { FIRE, ICE }
