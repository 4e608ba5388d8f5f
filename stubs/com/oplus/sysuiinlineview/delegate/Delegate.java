// Stand-in for the SystemUI inline-view plug-in's delegate type (part of the SystemUI host
// library, not served). SysUiInlineViewService keeps one for its own service.
package com.oplus.sysuiinlineview.delegate;

public interface Delegate {
}
