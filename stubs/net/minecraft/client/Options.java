// Stand-in of the host (Minecraft): the game's movement keys, camera and GUI switch.
package net.minecraft.client;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyUp = key("key.forward", InputConstants.KEY_W);
    public final KeyMapping keyLeft = key("key.left", InputConstants.KEY_A);
    public final KeyMapping keyDown = key("key.back", InputConstants.KEY_S);
    public final KeyMapping keyRight = key("key.right", InputConstants.KEY_D);
    public final KeyMapping keyJump = key("key.jump", InputConstants.KEY_SPACE);
    public final KeyMapping keyShift = key("key.sneak", InputConstants.KEY_LSHIFT);
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        // Options registers its keys here; in Minecraft the KeyMapping constructor registers each
        // mapping itself.
        KeyMapping.ALL.addAll(List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift));
    }

    private static KeyMapping key(String name, int key) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, key, "key.categories.movement");
    }

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
