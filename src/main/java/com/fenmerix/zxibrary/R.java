package com.fenmerix.zxibrary;

public final class R
{
    private R()
    {
        
    }
    
    //R.string内部类
    public static final class string
    {
        public static final int app_name = 2131623963;
        
        private string()
        {
            
        }
    }
}
