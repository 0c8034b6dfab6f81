// Stand-in for Minecraft 26.1's ItemStack: only its count.
package net.minecraft.world.item;

public class ItemStack {
    private final int count;

    public ItemStack(final int count) { this.count = count; }

    public int getCount() { return count; }
}
