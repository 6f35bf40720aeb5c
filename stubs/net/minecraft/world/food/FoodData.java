// Stand-in for Minecraft's FoodData, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /**
     * The float is added as plain saturation, while Minecraft's eat(int, float) treats it as a
     * modifier scaled by the nutrition.
     */
    public void eat(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturationLevel = Math.max(0.0F, Math.min(saturationLevel + saturation, foodLevel));
    }

    public void eat(FoodProperties food) {
        eat(food.nutrition(), food.saturation());
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }
}
