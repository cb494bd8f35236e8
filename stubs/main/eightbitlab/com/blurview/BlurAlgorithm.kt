/*
 * Stand-in for BlurView's eightbitlab.com.blurview.BlurAlgorithm: what BlurView blurs with.
 */
package eightbitlab.com.blurview

interface BlurAlgorithm
