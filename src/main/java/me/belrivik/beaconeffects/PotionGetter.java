/*
 * Two-way mapping between the effect names in BeaconEffects.getTypes and Bukkit PotionEffectType
 * constants, used to build config paths and create effects.
 */
package me.belrivik.beaconeffects;

import org.bukkit.potion.PotionEffectType;

public class PotionGetter {

	/**
	 * Unknown names return null; a null name makes the String switch throw NullPointerException.
	 */
	public static PotionEffectType getPotionType(String type) {
		switch (type) {
			case "haste":
				return PotionEffectType.FAST_DIGGING;
			case "speed" :
				return PotionEffectType.SPEED;
			case "jumpboost":
				return PotionEffectType.JUMP;
			case "resistance":
				return PotionEffectType.DAMAGE_RESISTANCE;
			case "strength":
				return PotionEffectType.INCREASE_DAMAGE;
			case "regeneration":
				return PotionEffectType.REGENERATION;
			default :
				return null;
		}
	}

	/**
	 * Uses equals on pet, so it must be non-null; unmapped types return an empty string, which
	 * then becomes part of a config path.
	 */
	public static String getTypePotion(PotionEffectType pet) {
		if (pet.equals(PotionEffectType.FAST_DIGGING)) {
			return "haste";
		} else if (pet.equals(PotionEffectType.SPEED)) {
			return "speed";
		} else if (pet.equals(PotionEffectType.JUMP)) {
			return "jumpboost";
		} else if (pet.equals(PotionEffectType.DAMAGE_RESISTANCE)) {
			return "resistance";
		} else if (pet.equals(PotionEffectType.INCREASE_DAMAGE)) {
			return "strength";
		} else if (pet.equals(PotionEffectType.REGENERATION)) {
			return "regeneration";
		} else {
			return "";
		}
	}

}
