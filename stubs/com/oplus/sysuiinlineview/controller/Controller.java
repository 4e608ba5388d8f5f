// Stand-in for the SystemUI inline-view host's controller (the host side lives in SystemUI, which
// is not here). SysUiInlineHostView only holds one by reference.
package com.oplus.sysuiinlineview.controller;

public interface Controller {
}
