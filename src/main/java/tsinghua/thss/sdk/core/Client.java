/*
 * Contract for objects that supply a Writer and a Reader.
 */
package tsinghua.thss.sdk.core;

import tsinghua.thss.sdk.read.Reader;
import tsinghua.thss.sdk.write.Writer;

public interface Client {

    Writer getWriter();

    Reader getReader();

}
