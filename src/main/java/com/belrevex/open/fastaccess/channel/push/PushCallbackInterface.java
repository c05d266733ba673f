package com.belrevex.open.fastaccess.channel.push;

/**
 * The game's receiver of push messages; this build has no push service to call it.
 */
public interface PushCallbackInterface {
}
