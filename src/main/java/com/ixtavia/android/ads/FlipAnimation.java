/*
 * Turns a view about its vertical axis between two angles while offsetting it in depth, giving a
 * 3D flip that pivots on a chosen center. The Camera is created in initialize, which the framework
 * calls before any frame is transformed.
 */
package com.ixtavia.android.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlipAnimation extends Animation 
{

    private Camera camera;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final float fromDegrees;
    private final boolean reverse;
    private final float toDegrees;

    public FlipAnimation( float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse ) 
    {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    protected final void applyTransformation( float interpolatedTime, Transformation t ) 
    {
        final float fromDegrees = this.fromDegrees;
        // The angle is linear in interpolated time: from 90 to 0 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + ( ( toDegrees - fromDegrees ) * interpolatedTime );
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();

        camera.save();
        
        // Forward runs start at the full depth offset and end at zero; reverse runs do the
        // opposite.
        if ( reverse ) 
        {
            camera.translate( 0.0f, 0.0f, depth * interpolatedTime );
        } 
        else 
        {
            camera.translate( 0.0f, 0.0f, depth * ( 1.0f - interpolatedTime ) );
        }
        
        camera.rotateY( degrees );
        camera.getMatrix( matrix );
        camera.restore();
        // Moving the center to the origin before the camera transform and back afterwards makes
        // the turn pivot on the center, not the top-left corner.
        matrix.preTranslate( -centerX, -centerY );
        matrix.postTranslate( centerX, centerY );
    }

    @Override
    public final void initialize( int width, int height, int parentWidth, int parentHeight ) 
    {
        super.initialize( width, height, parentWidth, parentHeight );
        camera = new Camera();
    }
}
