// Stand-in for Forge's EntityEvent (stubs/): an event about an entity; Size is posted when an
// entity's size is refreshed (one pose here; the eye height follows the size).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    public static class Size extends EntityEvent {
        private final EntityDimensions oldSize;
        private EntityDimensions newSize;

        public Size(Entity entity, EntityDimensions oldSize, EntityDimensions newSize) {
            super(entity);
            this.oldSize = oldSize;
            this.newSize = newSize;
        }

        public EntityDimensions getOldSize() { return oldSize; }
        public EntityDimensions getNewSize() { return newSize; }
        /**
         * Ignores updateEyeHeight, which in Forge recomputes the eye height.
         */
        public void setNewSize(EntityDimensions size, boolean updateEyeHeight) { newSize = size; }
    }
}
