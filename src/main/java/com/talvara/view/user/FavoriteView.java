/*
 * Favorite view type that reuses the cart goods callbacks unchanged.
 */
package com.talvara.view.user;

public interface FavoriteView extends CartGoodsView
{

}
