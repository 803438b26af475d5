package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/** Small replacement for TakePhoto: decides whether a call may run now. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
