package com.syroren.dynamicgrid;

// Interface between the Dynamic Grid and an existing adapter

public interface DynamicGridAdapterInterface {
    /**
     * Positions follow the adapter's item order.
     */
    public void reorderItems(int originalPosition, int newPosition);
    public boolean canReorder(int position);
    public int getColumnCount();
}
