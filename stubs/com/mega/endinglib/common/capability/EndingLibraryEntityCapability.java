// Stand-in for EndingLib's entity capability (stubs/): whether a time stop froze the entity.
package com.mega.endinglib.common.capability;

public class EndingLibraryEntityCapability {
    private boolean frozen;

    public boolean isFrozen() { return frozen; }
    public void setFrozen(boolean frozen) { this.frozen = frozen; }
}
