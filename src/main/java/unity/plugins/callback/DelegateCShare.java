package unity.plugins.callback;

/** The kind of C# delegate that NativeCallBack calls back. */
public enum DelegateCShare {
    DelegateInt
}
