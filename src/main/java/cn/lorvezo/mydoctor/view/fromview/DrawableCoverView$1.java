package cn.lorvezo.mydoctor.view.fromview;

/**
 * An empty class with no members or behavior.
 */
class DrawableCoverView$1 {}
