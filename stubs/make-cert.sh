#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate (server.p12) for every host name in the
# hosts file, and the trust store (truststore.p12) that the app's JVM is given. Run by the build.
set -e
dir=$1; hosts=$2
[ -f "$dir/truststore.p12" ] && [ "$dir/truststore.p12" -nt "$hosts" ] && exit 0
rm -f "$dir/server.p12" "$dir/server.crt" "$dir/truststore.p12"
san="ip:127.0.0.1,dns:localhost"
for h in $(awk '{for (i = 2; i <= NF; i++) print $i}' "$hosts"); do san="$san,dns:$h"; done
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.crt" -rfc
keytool -importcert -noprompt -alias server -file "$dir/server.crt" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass changeit
