// Stand-in for the storage system API's certificate file data (outside code, not available): the
// module names it only as a type argument, so it has no members.
package com.tpd.inform.data.file;

public class TPDCertificate {
}
