// Stand-in for the console framework's base REST model (outside code, not available): the type of every
// resource the REST layer sends.
package com.hp.tpd.share.web.model.base;

public interface BaseGet {
}
