/*
 * Stand-in for FishBun's Glide image adapter (FishBun is not served here): the system's picker
 * shows its own thumbnails, so it holds nothing.
 */
package com.sangcomz.fishbun.adapter.image.impl

class GlideAdapter
