// Stand-in for the console framework's logic module marker (outside code, not available): the type of
// every module the REST layer calls.
package com.hp.tpd.share.logic.module;

public interface LogicModule {
}
