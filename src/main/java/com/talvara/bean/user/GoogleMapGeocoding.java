/*
 * Nested plain holders for a geocoding result: an overall status and error message, then a list of
 * results, each with a formatted address, place id, types, address components and geometry. Fields
 * are public, named after snake_case keys, and carry no logic.
 */
package com.talvara.bean.user;

import java.util.List;

public class GoogleMapGeocoding {

    public String status;
    public String error_message;

    public List<ResultsBean> results;

    public static class ResultsBean {

        public String formatted_address;
        public GeometryBean geometry;
        public String place_id;
        public List<AddressComponentsBean> address_components;
        public List<String> types;

        public static class GeometryBean {

            public BoundsBean bounds;
            public LocationBean location;
            public String location_type;
            public ViewportBean viewport;

            /**
             * Bounds and viewport each hold a northeast and a southwest corner, together framing a
             * rectangle of latitude and longitude.
             */
            public static class BoundsBean {

                public NortheastBean northeast;
                public SouthwestBean southwest;

                public static class NortheastBean {

                    public double lat;
                    public double lng;
                }

                public static class SouthwestBean {

                    public double lat;
                    public double lng;
                }
            }

            /**
             * A single point given as a latitude and longitude pair.
             */
            public static class LocationBean {

                public double lat;
                public double lng;
            }

            /**
             * NortheastBeanX and SouthwestBeanX are separate classes from the bounds corners but
             * hold the same lat and lng fields.
             */
            public static class ViewportBean {

                public NortheastBeanX northeast;
                public SouthwestBeanX southwest;

                public static class NortheastBeanX {

                    public double lat;
                    public double lng;
                }

                public static class SouthwestBeanX {

                    public double lat;
                    public double lng;
                }
            }
        }

        /**
         * Each component carries a long and a short name form plus a list of type tags.
         */
        public static class AddressComponentsBean {

            public String long_name;
            public String short_name;
            public List<String> types;
        }
    }
}
