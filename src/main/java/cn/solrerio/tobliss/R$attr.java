package cn.solrerio.tobliss;

/**
 * Generated resource holder with no entries; its contents come from the resource build, not from
 * hand edits.
 */
public final class R$attr {
}
