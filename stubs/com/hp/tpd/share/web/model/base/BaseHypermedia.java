// Stand-in for the console framework's hypermedia REST model (outside code, not available): a resource
// that is not a device.
package com.hp.tpd.share.web.model.base;

public interface BaseHypermedia {
}
