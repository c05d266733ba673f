// Stand-in for the Cocos2d-x engine (not rebuilt): Cocos2dxActivity, with only what this SDK calls.
package org.cocos2dx.lib;

/**
 * Stand-in for Cocos2d-x's Cocos2dxActivity. The game engine is not rebuilt here, so this is a
 * plain Activity with nothing of the engine.
 */
public class Cocos2dxActivity extends android.app.Activity {
}
