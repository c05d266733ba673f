package com.belrevex.open.fastaccess.channel.push.model;

/**
 * 本地通知; this build has no push service that reads it.
 */
public class LocalMessage {
}
